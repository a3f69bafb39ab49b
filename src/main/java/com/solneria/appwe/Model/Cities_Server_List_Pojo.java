package com.solneria.appwe.Model;

/**
 * One server in a country's list.
 */
public class Cities_Server_List_Pojo extends api_model {
}
