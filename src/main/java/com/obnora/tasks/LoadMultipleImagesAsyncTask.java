/*
 * Loads a batch of images. Entries starting with "http" are downloaded; any other entry is taken
 * as a drawable resource name and resolved by reflection on resourceClass. When a Handler is
 * given, each result is posted straight from the background thread as a Bundle with "image" and
 * "imagePosition". The returned list holds one entry per input, in order. With the
 * single-ImageView constructor, onPostExecute applies each entry to that view in turn, so the last
 * entry is what remains shown.
 */
package com.obnora.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.obnora.util.DrawableUtility;
import com.obnora.util.ImageHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LoadMultipleImagesAsyncTask extends
		AsyncTask<String, String, List<Bitmap>> {

	private boolean saveInTempDirectory = true;

	private String thumbNailPath = "";

	private ImageView imageView;

	private List<ImageView> imageViewList;

	private String cachePath;

	private int cornerPixel = -1;

	private int drawable;

	private Context context;

	private Handler handler;

	/**
	 * A class whose public int fields are named after drawables, used to resolve non-http entries.
	 * If it is null the lookup throws, the Throwable catch below absorbs it, and that entry stays
	 * null.
	 */
	private Class resourceClass;

	public LoadMultipleImagesAsyncTask(ImageView imageView, String cachePath,
			Context context) {
		this.imageView = imageView;
		this.cachePath = cachePath;
		this.context = context;
	}

	public LoadMultipleImagesAsyncTask(List<ImageView> imageViewList,
			String cachePath, Context context, Handler handler) {
		this.imageViewList = imageViewList;
		this.cachePath = cachePath;
		this.context = context;
		this.handler = handler;
	}

	public void setCornerPixel(int cornerPixel) {
		this.cornerPixel = cornerPixel;
	}

	public Class getResourceClass() {
		return resourceClass;
	}

	public void setResourceClass(Class resourceClass) {
		this.resourceClass = resourceClass;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public void isThumbImage(boolean value) {
		thumbNailPath = (value == true) ? "thumbs/" : "";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<Bitmap> doInBackground(String... imgPath) {
		List<Bitmap> bmpTempList = new ArrayList<Bitmap>();
		if (imgPath != null && imgPath.length > 0 && imgPath[0] != null
				&& !imgPath[0].equals("")) {
			// Only the first entry is checked for null or empty; later null entries throw inside
			// the loop and are printed by the Throwable catch, adding null.
			for (int i = 0; i < imgPath.length; i++) {
				String url = imgPath[i];
				Bitmap bmpTemp = null;
				try {
					// The prefix test also matches "https" URLs.
					if (url.startsWith("http")) {
						InputStream in = new URL(url).openConnection().getInputStream();
						bmpTemp = BitmapFactory.decodeStream(in);
						in.close();
					} else {
						// Not a remote URL: treat it as a drawable resource name
						int drawableIdByString = DrawableUtility
								.getDrawableIdByString(url, context,
										resourceClass);
						// A resource-name entry yields no bitmap; it only updates drawable. A
						// later id that is found overwrites an earlier one, and -1 keeps the
						// previous value.
						if (drawableIdByString != -1) {
							drawable = drawableIdByString;
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Throwable t) {
					t.printStackTrace();
				}

				// A message is posted for every entry, including failed ones with a null image, so
				// receivers must handle a null "image".
				if (handler != null) {
					Bundle b = new Bundle();
					b.putParcelable("image", bmpTemp);
					b.putInt("imagePosition", i);
					Message message = new Message();
					message.obj = b;
					handler.sendMessage(message);
				}

				// Each input index i maps to result index i.
				bmpTempList.add(bmpTemp);
			}
		}

		return bmpTempList;
	}

	@Override
	protected void onPostExecute(List<Bitmap> result) {
		super.onPostExecute(result);
		// The list constructor leaves imageView null, so with it results arrive only through the
		// handler.
		if (imageView != null) {
			for (int i = 0; i < result.size(); i++) {
				Bitmap bmpTemp = result.get(i);
				if (bmpTemp != null) {
					Bitmap bmp = bmpTemp;

					if (cornerPixel > 0) {
						bmp = ImageHelper.getRoundedCornerBitmap(bmpTemp,
								cornerPixel);
					}

					imageView.setImageBitmap(bmp);
				} else {
					// A null entry shows drawable: the last resolved resource id, or whatever
					// setDrawable stored.
					imageView.setImageResource(getDrawable());
				}
			}
		}
	}
}
