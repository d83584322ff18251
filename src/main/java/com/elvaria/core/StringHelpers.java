/*
 * Picks one of two URLs packed into a single string, based on the signed-in user's type.
 */
package com.elvaria.core;

import com.elvaria.Okta.Authenication;

public class StringHelpers {

    /**
     * A value "a|b" yields b for a user whose type is employee in any case, and a otherwise;
     * strings with no bar or more than one bar are returned unchanged.
     */
    public static String customURL(String url){
        String toURL = url;
        // The class [|] matches a literal bar, which unescaped would mean alternation.
        String [] url_array = url.split ("[|]");
        String userType = null;

        if (Authenication.getInstance().oktaAuthService != null){
            userType  =   Authenication.getInstance().oktaAuthService.getUserType();

        }
       if (url_array.length == 2){
            if (userType != null && userType.equalsIgnoreCase("employee")){
                toURL = url_array[1];
            }else {
                toURL = url_array[0];
            }
        }
        return toURL;
    }
}
