// Stand-in for the Wear message link of Google Play services (not the real API): the phone node is
// connected while a WearableListenerService runs.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class NodeApi {

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final GetConnectedNodesResult result = new GetConnectedNodesResult();
        if (WearableListenerService.running != null) {
            result.nodes.add(Wearable.PHONE);
        }
        return new PendingResult<GetConnectedNodesResult>() {
            @Override
            public GetConnectedNodesResult await() {
                return result;
            }
        };
    }

    public static class GetConnectedNodesResult {

        private final List<Node> nodes = new ArrayList<Node>();

        public List<Node> getNodes() {
            return nodes;
        }
    }
}
