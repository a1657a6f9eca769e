// Stand-in for the app's Parse server (see BackendServer): one cloud function of the stand-in's
// cloud code, answering POST <server>/functions/<name>.
package backend;

import org.json.JSONObject;

public interface CloudFunction {
    /**
     * @param caller the user whose X-Parse-Session-Token came with the call, or null without a session
     * @param params the call's parameters (the request's JSON body)
     * @return the "result" to send back: a JSONObject, JSONArray, Map, Collection, String, number,
     *         boolean or null
     */
    Object call(BackendStore.User caller, JSONObject params) throws BackendError;
}
