/*
 * Shows help as numbered pages. The Previous and Next buttons step the currentPage counter, and
 * refresh() inflates that page's layout into the ScrollView container and sets a matching action
 * bar title. Pages 1 to 5 map to help1 to help5, and any other value shows help6. Previous is
 * hidden on page 1 and Next on the last page, so the buttons keep the counter between 1 and 6.
 * refresh() uses next, previous and container, so it can run only after onActivityCreated has
 * looked them up.
 */
package org.renrafen.meteosix.mobile.howto;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.preferences.GlobalPreferencesActivity;

public class HowToFragment extends SherlockFragment {

	protected Button next, previous;
	protected TextView title;
	/**
	 * Current help page, starting at 1; any value other than 1 to 5 shows the last page.
	 */
	protected int currentPage;
	/**
	 * Scroll area that holds exactly one inflated help page at a time.
	 */
	protected ScrollView container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.help, null); 
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		title = (TextView) getView().findViewById(R.id.title);
		container = (ScrollView) getView().findViewById(R.id.container);
		
		previous = (Button) getView().findViewById(R.id.previous);
		previous.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				currentPage--;
				refresh();
				
			}
		});
		
		next = (Button) getView().findViewById(R.id.next);
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				currentPage++;
				refresh();
				
			}
		});
	
		// Set after the buttons and container are found, because refresh() depends on all of them.
		currentPage = 1;
		refresh();


    }

    @Override
    public void onResume() {
        super.onResume();

        if (GlobalPreferencesActivity.CHANGE_LANG) {
            // Re-inflating the current page picks up its text in the new language; the buttons are
            // relabelled separately because they are not part of the page layout.
            refresh();
            
            Button next = (Button) getView().findViewById(R.id.next);
            Button previous = (Button) getView().findViewById(R.id.previous);

            next.setText(R.string.next);

            previous.setText(R.string.previous);
        }
    }
	
	protected void refresh() {
		
		View v = null;
		// Both buttons are made visible first, and only the end cases hide one; without this
		// reset, a button hidden on page 1 or 6 would stay hidden after moving away.
		next.setVisibility(View.VISIBLE);
		previous.setVisibility(View.VISIBLE);
		
		switch (currentPage) {
		case 1:
			getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.help)+" - "+getString(R.string.help1Title));
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.help1, null, false);
			previous.setVisibility(View.INVISIBLE);
			break;
		case 2:
			getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.help)+" - "+getString(R.string.help2Title));
			LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater2.inflate(R.layout.help2, null, false);
			break;
		case 3:
			getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.help)+" - "+getString(R.string.help3Title));
			LayoutInflater inflater3 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater3.inflate(R.layout.help3, null, false);
			break;
		case 4:
			getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.help)+" - "+getString(R.string.help4Title));
			LayoutInflater inflater4 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater4.inflate(R.layout.help4, null, false);
			break;
		case 5:
			getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.help)+" - "+getString(R.string.help5Title));
			LayoutInflater inflater5 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater5.inflate(R.layout.help5, null, false);
			break;
			
		// Covers page 6: e.g. currentPage 6 shows help6 and hides Next.
		default:
			getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.help)+" - "+getString(R.string.help6Title));
			LayoutInflater inflater6 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater6.inflate(R.layout.help6, null, false);
			next.setVisibility(View.INVISIBLE);
			break;
		 
		
		}

		// Clearing the old page first matters because a ScrollView accepts only one direct child.
		container.removeAllViews();		
		container.addView(v);
		
		// Scrolls to the top so a new page does not open at the previous page's scroll position.
		container.fullScroll(ScrollView.FOCUS_UP);

	}
}
