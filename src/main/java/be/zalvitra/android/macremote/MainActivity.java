/*
 * Reads the stored controls once when created, shows their names in a spinner in stored order, and
 * on each selection swaps the container's fragment for one built from the control at the chosen
 * position.
 */
package be.zalvitra.android.macremote;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import be.zalvitra.android.macremote.data.JsonManager;
import be.zalvitra.android.macremote.fragment.ControlFragment;
import be.zalvitra.android.macremote.model.HttpControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone screen: a spinner of the stored controls' names above the selected control's fragment.
 */
public class MainActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Loaded only in onCreate, so later edits to the stored file are not seen; its indexes line up
     * with the spinner's because the names are added in the same order.
     */
    private List<HttpControl> controls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controls);

        controls = JsonManager.getInstance(this).getAllItems();
        List<String> names = new ArrayList<String>();
        for (HttpControl control : controls) {
            names.add(control.getName());
        }

        Spinner spinner = findViewById(R.id.spinner_controls);
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // replace drops whatever fragment the previous selection put in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ControlFragment.createInstance(controls.get(position)))
                .commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
