/*
 * Retrofit interface that POSTs to the userinfo endpoint and sends the given Authorization value
 * unchanged.
 */
package com.elvaria.web.services;

import com.elvaria.ds.realm.RLMUserInfo;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface APIOktaUserInfoService {

    @POST("/oauth2/default/v1/userinfo")
    Call<RLMUserInfo> getUserInfoWithToken(@Header(value = "Authorization")String token);
}
