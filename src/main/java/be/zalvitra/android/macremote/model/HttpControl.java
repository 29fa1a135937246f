package be.zalvitra.android.macremote.model;

import java.io.Serializable;
import java.util.Map;

/**
 * One stored HTTP control. Gson reads and writes it, so its JSON keys are these field names.
 */
public class HttpControl implements Serializable {

    private String name;
    private String url;
    private RequestType type;
    private Map<String, String> headers;
    private String payloadType;
    private String payload;
    private boolean showResponse;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public RequestType getType() {
        return type;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public String getPayload() {
        return payload;
    }

    public boolean isShowResponse() {
        return showResponse;
    }
}
