package be.zalvitra.android.macremote.data;

import android.content.Context;

import be.zalvitra.android.macremote.common.Constants;
import be.zalvitra.android.macremote.model.HttpControl;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the controls as a JSON array in the file controls.json of the app's files directory.
 */
public class JsonManager {

    private static final String FILE_NAME = "controls.json";

    private static JsonManager instance;

    private final Context context;
    private final Gson gson = new Gson();

    private JsonManager(Context context) {
        this.context = context;
    }

    /**
     * One instance per application: a new application gets a new instance.
     */
    public static synchronized JsonManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new JsonManager(appContext);
        }
        return instance;
    }

    /**
     * Reads the file on every call. No file means no controls.
     */
    public List<HttpControl> getAllItems() {
        File file = new File(context.getFilesDir(), FILE_NAME);
        List<HttpControl> items = null;
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                items = gson.fromJson(reader, Constants.HTTP_CONTROL_TYPE);
            } catch (IOException e) {
                throw new IllegalStateException("Could not read " + file, e);
            }
        }
        return items != null ? items : new ArrayList<HttpControl>();
    }

    public String toJson(List<HttpControl> items) {
        return gson.toJson(items, Constants.HTTP_CONTROL_TYPE);
    }
}
