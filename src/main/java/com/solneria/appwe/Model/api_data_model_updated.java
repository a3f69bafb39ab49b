package com.solneria.appwe.Model;

/**
 * The server picked for connecting, as stored in the preferences.
 */
public class api_data_model_updated extends api_model {
}
