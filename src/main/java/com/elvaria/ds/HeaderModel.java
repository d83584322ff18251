/*
 * Maps each string key to its list of header buttons.
 */
package com.elvaria.ds;

import java.util.ArrayList;
import java.util.Map;

public class HeaderModel {
    public Map<String, ArrayList<HeaderButtonModel>> buttonsByLocale;
}
