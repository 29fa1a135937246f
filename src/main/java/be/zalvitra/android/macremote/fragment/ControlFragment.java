/*
 * Shows one HttpControl and sends its request when the play image is tapped. createInstance puts
 * the control in the arguments, onCreate reads it back from the arguments or from saved state, and
 * onViewCreated wires the play view to execute. onResume sets the title through the base class,
 * registers with the application bus (undone in onPause), hides the keyboard and shows the
 * control's name. execute hands the request to HttpUtil and reports a failure, or the response
 * body when the control asks for it, as toasts on the UI thread.
 */
package be.zalvitra.android.macremote.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import be.zalvitra.android.appframework.TemplateFragment;
import be.zalvitra.android.macremote.MainApplication;
import be.zalvitra.android.macremote.R;
import be.zalvitra.android.macremote.model.HttpControl;
import be.zalvitra.android.macremote.service.HttpUtil;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ControlFragment extends TemplateFragment {

    public static final String KEY_ITEM = "control_item";

    private TextView nameView;
    private HttpControl currentItem = null;
    private View playView;

    public static ControlFragment createInstance(HttpControl item) {
        ControlFragment f = new ControlFragment();

        Bundle args = new Bundle();
        args.putSerializable(KEY_ITEM, item);
        f.setArguments(args);

        // The item is also held directly in the field, and onSaveInstanceState saves it too.
        f.currentItem = item;

        return f;
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_control;
    }

    /**
     * Never null: with no item it returns an empty string, which the base onResume sets as the
     * title, so the resource title is not used by this fragment.
     */
    @Override
    public String getDynamicTitle() {
        return currentItem != null ? currentItem.getName() : "";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the item when the arguments do not carry it.
        outState.putSerializable(KEY_ITEM, currentItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_control, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playView = view.findViewById(R.id.image_play);
        nameView = view.findViewById(R.id.text_name);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                execute(currentItem);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are checked first; createInstance always puts KEY_ITEM there, even for a null
        // item, so for such instances the saved copy is not read.
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_ITEM)) {
            currentItem = (HttpControl) args.getSerializable(KEY_ITEM);
        } else if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ITEM)) {
            currentItem = (HttpControl) savedInstanceState.getSerializable(KEY_ITEM);
        }

        if (currentItem != null && currentItem.getName() != null) {
            getActivity().setTitle(currentItem.getName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainApplication) getActivity().getApplication()).getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainApplication) getActivity().getApplication()).getBus().register(this);

        // Hides the soft keyboard for this fragment's window; getView is non-null here because
        // onResume runs after onViewCreated.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // Placeholder text shown when no control was supplied.
        nameView.setText(currentItem != null ? currentItem.getName() : "_unknown_");
    }

    private void execute(final HttpControl control) {
        // Kept here because the callbacks may come after the fragment has left its activity.
        final Activity activity = getActivity();
        try {

            HttpUtil.performHttpRequest(control.getUrl(), control.getType(), control.getHeaders(), control.getPayloadType(), control.getPayload(), new Callback() {
                @Override
                public void onFailure(Request request, IOException err) {
                    // OkHttp calls back on a background thread, so the toast is posted to the UI
                    // thread through the activity captured earlier.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.err_msg_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // A non-success status closes the body and throws, and this code shows no
                    // toast for that case.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected code " + response);
                    }

                    if (control.isShowResponse()) {
                        // The body is read on the callback thread, before switching to the UI
                        // thread, because string() reads the response stream.
                        final String responseContent = response.body().string();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, responseContent, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Closing the unread body releases the connection.
                        response.body().close();
                    }
                }
            });


        } catch (IOException e) {
            // Covers an IOException thrown by performHttpRequest itself; this runs on the calling
            // UI thread, so no runOnUiThread is needed.
            Toast.makeText(getActivity(), getString(R.string.err_msg_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
