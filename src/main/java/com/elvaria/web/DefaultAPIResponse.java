package com.elvaria.web;

/**
 * Default API response entity
 */
public class DefaultAPIResponse
{
    /**
     * API error code
     */
    public String errorCode;

    /**
     * API message
     */
    public String message;
}
