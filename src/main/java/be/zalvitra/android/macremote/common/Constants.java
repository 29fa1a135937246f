/*
 * Shared constants: the path prefixes that start Wear messages exchanged by ListenerService, and
 * the Gson type used to read a list of HttpControl objects.
 */
package be.zalvitra.android.macremote.common;

import be.zalvitra.android.macremote.model.HttpControl;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Constants {
    public static final String WEAR_COMMAND_APPCOMMAND = "/appcommand/";
    public static final String WEAR_COMMAND_LIST = "/list/";
    public static final String WEAR_COMMAND_MESSAGE = "/message/";

    public static final Type HTTP_CONTROL_TYPE = new TypeToken<List<HttpControl>>() {
    }.getType();
}
