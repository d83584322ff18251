/*
 * Enumerates four content kinds with no fields or methods; declaration order gives the ordinals 0
 * to 3.
 */
package com.elvaria.viewModels;

public enum HomeContentType {
    DOCUMENTS,
    MARKETING,
    PREVIEWS,
    EIOCS,
}
