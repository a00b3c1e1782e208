package com.jieli.jl_health_http.model.response;

/**
 * Replacement for the chip vendor's health-server reply base type (not served): the bound of
 * every reply body that JLHttpCallback hands on.
 */
public class BaseResponse {
}
