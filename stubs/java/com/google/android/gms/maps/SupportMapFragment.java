/* Stand-in for Google Maps' SupportMapFragment: a plain view that draws the stand-in GoogleMap's markers as dots. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	class PogledZemljevida extends View {
		private final Paint barva = new Paint(Paint.ANTI_ALIAS_FLAG);

		PogledZemljevida(Context context) {
			super(context);
			setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Projection p = map.getProjection();
			for (Marker m : map.markerji) {
				Point t = p.toScreenLocation(m.getPosition());
				barva.setColor(Color.rgb(0xC6, 0x28, 0x28));
				canvas.drawCircle(t.x, t.y, 10, barva);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				map.klik(event.getX(), event.getY());
			return true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PogledZemljevida pogled = new PogledZemljevida(inflater.getContext());
		map = new GoogleMap(pogled);
		return pogled;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		// Must follow onCreateView, as getView() is null before it; the real fragment accepts
		// earlier calls and runs the callback once its map is ready.
		getView().post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
