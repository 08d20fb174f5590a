package com.calridex.facecover.paint;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import com.calridex.facecover.R;
import com.calridex.facecover.adapter.PaintAdapter;
import com.calridex.facecover.entity.PenEntity;
import com.calridex.facecover.paint.view.PaintView;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Wires the paint panel of the cover screen: the pens are the images in the "pen" folder of the
 * downloaded covers, listed in the panel's row (lvPen); tapping one selects it and the paint view
 * stamps it along the finger from then on.
 */
public class InitPaint {

	public InitPaint(Activity activity, View root) {
		final PaintView paintView = (PaintView) root.findViewById(R.id.paintView);
		HorizontalListView penList = (HorizontalListView) root.findViewById(R.id.lvPen);
		final File penDir = new File(Constants.IMAGE_CREATEPATH + "pen/");
		final ArrayList<PenEntity> pens = new ArrayList<PenEntity>();
		String[] names = penDir.list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				PenEntity pen = new PenEntity();
				pen.setPenName(name);
				pens.add(pen);
			}
		}
		final PaintAdapter adapter = new PaintAdapter(activity, pens);
		penList.setAdapter(adapter);
		penList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.selectPen(position);
				paintView.setPen(BitmapFactory.decodeFile(new File(penDir, pens.get(position).getPenName()).getPath()));
			}
		});
	}
}
