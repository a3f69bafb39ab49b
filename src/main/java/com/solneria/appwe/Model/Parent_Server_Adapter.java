package com.solneria.appwe.Model;

import java.util.ArrayList;

/**
 * A country in the server list: its first server, with every server of the country in citiesList.
 */
public class Parent_Server_Adapter extends api_model {
    public ArrayList<Cities_Server_List_Pojo> citiesList;
}
