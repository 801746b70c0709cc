/*
 * Form for adding a custom news link: the user picks a category from a dialog, types a paper name,
 * a link and an optional image URL, and saving writes a new NewsDetails row. onCreateView loads
 * every stored NewsDetails to build two lists, display names and "id~name" labels, and adds a
 * fixed "My Links" entry with id 2016 to both. The index chosen in the dialog indexes
 * categoryNames for display and categoryLabels for the id and name that are saved. saveLink
 * validates the input, normalizes the link, saves, refreshes the categories pager and clears the
 * form, while Cancel returns to the previously selected navigation menu item.
 */
package in.lorberel.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.activeandroid.query.Select;

import in.lorberel.News.RootActivity;
import in.lorberel.R;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AddLinksFragment extends Fragment {
    Button cancelButton;
    /**
     * Entries have the form "id~name"; saveLink splits them on '~' to get the category id and
     * name.
     */
    ArrayList<String> categoryLabels;
    ArrayList<String> categoryNames;
    EditText categoryInput;
    EditText paperNameInput;
    EditText linkInput;
    EditText imageUrlInput;
    Button saveButton;
    private String firstParam;
    private OnFragmentInteractionListener listener;
    private List<NewsDetails> newsList;
    private String secondParam;
    ArrayAdapter<String> categoryAdapter;
    AppConfiguration appConfig;
    private Context activityContext;
    /**
     * -1 means no category is chosen, and saveLink refuses to save until the dialog sets it; it is
     * reset to -1 after each successful save.
     */
    private int selectedIndex;

    public AddLinksFragment() {
        categoryLabels = new ArrayList<>();
        categoryNames = new ArrayList<>();
        categoryAdapter = null;
        appConfig = new AppConfiguration();
        selectedIndex = -1;
    }

    public static AddLinksFragment newInstance(String param1, String param2) {
        AddLinksFragment addLinksFragment = new AddLinksFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", param1);
        bundle.putString("param2", param2);
        addLinksFragment.setArguments(bundle);
        return addLinksFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        activityContext = getActivity();
        View rootView = layoutInflater.inflate(R.layout.fragment_add_links, viewGroup, false);
        try {
            appConfig = MyApplication.retriveConfig();
            newsList = new Select().from(NewsDetails.class).execute();
            for (NewsDetails newsDetails : newsList) {
                categoryNames.add(newsDetails.getmCategeoryName());
                categoryLabels.add(newsDetails.getmCategeoryId() + "~" + newsDetails.getmCategeoryName());
            }
            // "My Links" is appended last to both lists, and its label gives it category id 2016.
            categoryNames.add("My Links");
            // saveLink reads categoryLabels at the index chosen from categoryNames, so the two
            // lists must line up position by position after Helper.removeDuplicates.
            this.categoryNames = (ArrayList) Helper.removeDuplicates(categoryNames);
            categoryLabels.add("2016~My Links");
            this.categoryLabels = (ArrayList) Helper.removeDuplicates(categoryLabels);
            categoryInput = (EditText) rootView.findViewById(R.id.et_category);
            // With no key listener the field cannot be typed into; its text only comes from the
            // category dialog.
            categoryInput.setKeyListener(null);
            paperNameInput = (EditText) rootView.findViewById(R.id.et_paper_name);
            linkInput = (EditText) rootView.findViewById(R.id.et_link);
            imageUrlInput = (EditText) rootView.findViewById(R.id.et_image_url);
            saveButton = (Button) rootView.findViewById(R.id.btn_save);
            cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveLink();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.dismisKeypad(getActivity());
                    // Re-selects the stored menu item and performs its action, which navigates
                    // away from this form.
                    RootActivity.navigationView.setCheckedItem(RootActivity.sSelectedMenu);
                    RootActivity.navigationView.getMenu()
                            .performIdentifierAction(RootActivity.sSelectedMenu, 0);
                }
            });
            // The selectCategory dialog lists categoryNames through this adapter.
            categoryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice, categoryNames);
            categoryInput.setKeyListener(null);
            categoryInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddLinksFragment.this.selectCategory();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; otherwise attaching
            // fails with a ClassCastException that carries an explanatory message.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException unused) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Checks run in a fixed order: category chosen, paper name non-empty, link non-empty, link
     * matches Patterns.WEB_URL. The first failure stops the save and flags that field.
     */
    private void saveLink() {
        if (selectedIndex == -1) {
            Helper.showSnackBar((Activity) activityContext, "Please choose category", null, "", 0L);
        } else if (paperNameInput.getText()
                .toString()
                .equals("")) {
            paperNameInput.requestFocus();
            paperNameInput.setError("This field is required");
        } else if (linkInput.getText()
                .toString()
                .equals("")) {
            linkInput.requestFocus();
            linkInput.setError("This field is required");
        } else if (!Patterns.WEB_URL.matcher(linkInput.getText()
                .toString())
                .matches()) {
            linkInput.requestFocus();
            linkInput.setError("Invalid link");
        } else {
            try {
                if (!linkInput.getText()
                        .toString()
                        .contains("http://") && !linkInput.getText()
                        .toString()
                        .contains("https://")) {
                    linkInput.setText("http://" + linkInput.getText()
                            .toString()
                            .toLowerCase());
                }
                // The category id is the part of the label before '~' and the name is the part
                // after it, so "2016~My Links" gives 2016 and "My Links". A non-numeric id throws
                // NumberFormatException, which shows the failure snackbar.
                NewsDetails newsDetails = new NewsDetails(Integer.parseInt(categoryLabels.get(selectedIndex)
                        .split("~")[0]), categoryLabels.get(selectedIndex)
                        .split("~")[1], "", "", paperNameInput.getText()
                        .toString(), linkInput.getText()
                        .toString(), "", imageUrlInput.getText()
                        .toString(), 0, "", generateRandomId(), false);
                Log.d("NEWS RECORD", newsDetails.toString());
                newsDetails.save();
                // The static pager adapter in CategeoriesFragment is notified so that the category
                // tabs reflect the new row.
                CategeoriesFragment.mSectionsPagerAdapter.notifyDataSetChanged();
                linkInput.setText("");
                imageUrlInput.setText("");
                paperNameInput.setText("");
                categoryInput.setText("");
                // Clearing the selection forces a fresh category choice for the next link.
                selectedIndex = -1;
                // Moves focus to the root view so that no input field keeps it when the keypad is
                // dismissed.
                getView().setFocusableInTouchMode(true);
                getView().requestFocus();
                Helper.dismisKeypad(getActivity());
                Helper.showSnackBar((Activity) activityContext, "News link added successfully", null, "", 0L);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Helper.showSnackBar((Activity) activityContext, "Failed, please try again", null, "", 0L);
            } catch (Exception unused) {
                Helper.showSnackBar((Activity) activityContext, "Failed, please try again", null, "", 0L);
            }
        }
    }

    /**
     * Shows categoryNames in a dialog; tapping an entry stores its position in selectedIndex and
     * writes the name into the category field, and Cancel leaves the current selection unchanged.
     */
    public void selectCategory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setAdapter(categoryAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    selectedIndex = i;
                    categoryInput.setText(categoryNames.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("Index", "" + i);
            }
        });
        builder.show();
    }

    private String generateRandomId() {
        // floor(random × 9e9) + 1e9 yields a ten-digit value from 1000000000 to 9999999999; for
        // example, a random value of 0.5 gives 4500000000 + 1000000000 = 5500000000.
        return String.valueOf((long) Math.floor(Math.random() * 9.0E9d) + 1000000000L);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
