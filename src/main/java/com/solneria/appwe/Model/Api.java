package com.solneria.appwe.Model;

import java.util.ArrayList;

/**
 * The cached server list, as Gson reads it back.
 */
public class Api extends ArrayList<api_model> {
}
