/*
 * Builds the view for one exhibit, given in the constructor: initViews inflates the layout, binds
 * the exhibit's primary picture, name and description into it and returns it.
 */
package com.belviro.android.tradecircle.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.tradecircle.entity.myArea.ExhibitionExhibit;

import org.xutils.x;

public class SingleExhibitsView {
	private Activity mActivity;
	private ExhibitionExhibit exhibitionExhibit;
	private TextView title ;
	private TextView content ;
	private ImageView img ;

	private View view ;

	public SingleExhibitsView(Activity activity , ExhibitionExhibit exhibitionExhibit){
		mActivity = activity;
		this.exhibitionExhibit = exhibitionExhibit;
	}

	public View initViews(){
		view = View.inflate(mActivity, R.layout.exhibits_view_layout , null);
		img = (ImageView) view.findViewById(R.id.img);
		// The title view is found by the support library's title id, so the layout must give its
		// title that id.
		title = (TextView) view.findViewById(android.support.v4.R.id.title);
		content = (TextView) view.findViewById(R.id.content);
		String url = exhibitionExhibit.getPrimaryPic();
		// xUtils binds the picture URL to the ImageView, which loads the image into it.
		x.image().bind(img, url);
		title.setText(exhibitionExhibit.getName());
		content.setText(exhibitionExhibit.getDescription());
		return view;
	}

}
