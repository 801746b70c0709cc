/*
 * Dialog that lets the user pick a news language from AppConfig.languageNames, with a search box
 * that filters the list as the user types. Picking a name stores the code at the same position in
 * AppConfig.languageCodes into the saved configuration, re-enables news updates and closes the
 * dialog. The dismiss button does the same with "en", while cancelling by back press or an outside
 * touch saves nothing.
 */
package in.lorberel.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;

import in.lorberel.R;
import in.lorberel.model.AppConfiguration;
import in.lorberel.util.AppConfig;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;

public class LanguagesFragment extends DialogFragment {
    Button dismissButton;
    ArrayAdapter<String> adapter;
    ListView listView;
    SearchView searchView;
    AppConfiguration appConfig;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.languages, null);
        appConfig = MyApplication.retriveConfig();
        Dialog dialog = getDialog();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        listView = (ListView) rootView.findViewById(R.id.listView1);
        searchView = (SearchView) rootView.findViewById(R.id.searchView1);
        dismissButton = (Button) rootView.findViewById(R.id.dismiss);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, AppConfig.languageNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The index is looked up by the clicked text in the full name array rather than
                // taken from position i, because filtering shifts positions. After filtering down
                // to one row, i is 0 while the name's real index differs. languageNames and
                // languageCodes must therefore line up entry by entry.
                int languageIndex = new ArrayList<>(Arrays.asList(AppConfig.languageNames)).indexOf(((AppCompatTextView) view).getText()
                        .toString());
                appConfig.setLanguageCode(AppConfig.languageCodes[languageIndex]);
                MyApplication.saveConfig(appConfig);
                Helper.enableNewsUpdates(getActivity());
                dismiss();
            }
        });
        searchView.setIconified(false);
        searchView.setQueryHint("Choose your language");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the adapter's copy of the names; the full array used for the index
                // lookup stays unchanged.
                adapter.getFilter()
                        .filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appConfig.setLanguageCode("en");
                MyApplication.saveConfig(appConfig);
                Helper.enableNewsUpdates(getActivity());
                dismiss();
            }
        });
        return rootView;
    }
}
