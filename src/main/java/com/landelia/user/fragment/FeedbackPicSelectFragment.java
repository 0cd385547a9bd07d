/*
 * A child fragment that shows the chosen feedback pictures in a horizontal list and gives their
 * paths back to FeedBackFragment. FeedbackPicSelectAdapter holds the paths. This fragment creates
 * the adapter with its view, forwards new paths to it, and turns the stored paths into File
 * objects for upload in getPicsFile.
 */
package com.landelia.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landelia.R;
import com.landelia.user.adpater.FeedbackPicSelectAdapter;

import java.io.File;
import java.util.ArrayList;

public class FeedbackPicSelectFragment extends Fragment {

    /**
     * Created in onCreateView, so it is null before the view exists. addPhotoPathArray and getPics
     * check for that case, but addPhotoPath and getPicsFile do not.
     */
    private FeedbackPicSelectAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_picselect, null);
        RecyclerView recycler_horizontal = (RecyclerView) view.findViewById(R.id.fragment_input_picselect_recycler_view_horizontal);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_horizontal.setLayoutManager(manager);
        mAdapter = new FeedbackPicSelectAdapter(getActivity());
        recycler_horizontal.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Redraws the list on each resume so it matches the adapter's current paths.
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addPhotoPath(String selectImage) {
        mAdapter.addPhotoPath(selectImage);
    }

    public void addPhotoPathArray(ArrayList<String> list) {
        if (mAdapter != null) {
            mAdapter.addPhotoPathArray(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    public ArrayList<String> getPics() {
        return mAdapter == null ? null : mAdapter.getPics();
    }


    /**
     * Builds one File per stored path, in the same order as the adapter's list.
     */
    public ArrayList<File> getPicsFile(){
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0 ; i < mAdapter.getPics().size() ; i++){
            if (mAdapter.getPics().size() > 0){
                File file = new File(mAdapter.getPics().get(i));
                files.add(file);
            }
        }
        return files;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
