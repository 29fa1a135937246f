/*
 * HTTP methods for controls; HttpUtil attaches a body only to POST.
 */
package be.zalvitra.android.macremote.model;

public enum RequestType {
    POST,
    GET
}
