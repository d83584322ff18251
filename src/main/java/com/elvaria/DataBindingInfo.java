/*
 * Empty marker class that exists only to carry the BindingBuildInfo annotation.
 */
package com.elvaria;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
