/*
 * Keeps one CacheSlot per photo id and a map from each waiting ImageView to the id it should show.
 * loadPhoto shows a cached photo at once, or records the view and wakes a PhotoLoaderThread
 * started on first need. The thread claims wanted ids through collectPending, stores each result
 * through applyPhoto, then sends message 2 to mainHandler. handleMessage shows what was loaded and
 * asks for another batch while views still wait. Bitmaps are held by soft references, so the
 * system can drop them under memory pressure, and such photos are loaded again.
 */
package com.pribeza.dialer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows contact photos in image views. Photos not cached yet are loaded in batches on a
 * PhotoLoaderThread, by the id of their data row. Each id has a CacheSlot: state 0 wanted, 1 being
 * loaded, 2 loaded, with cachedRef null when the row has no photo.
 */
class ContactPhotoManager implements Handler.Callback {
	static final String[] EMPTY_ARGS = new String[0];
	final String[] projection = { ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Photo.PHOTO };
	/**
	 * Bound to the looper of the thread that builds the manager, so handleMessage runs there and
	 * may touch the views.
	 */
	final Handler mainHandler = new Handler(this);
	/**
	 * Concurrent maps, because the loader thread reads pending and writes cache while the view
	 * thread changes both.
	 */
	private final Map<Long, CacheSlot> cache = new ConcurrentHashMap<Long, CacheSlot>();
	/**
	 * Keyed by view, so a recycled view rebound to another photo replaces its old request instead
	 * of adding a second one.
	 */
	private final Map<ImageView, Long> pending = new ConcurrentHashMap<ImageView, Long>();
	private final Context context;
	private final int defaultResource;
	private PhotoLoaderThread loaderThread;

	ContactPhotoManager(Context context, int defaultResource) {
		this.context = context;
		this.defaultResource = defaultResource;
	}

	/**
	 * A photo id of 0 means the contact has no photo. The view shows the default picture until its
	 * photo is loaded.
	 */
	void loadPhoto(ImageView view, long photoId) {
		if (photoId == 0) {
			view.setImageResource(defaultResource);
			// Removing the view drops any older request for it, so a later batch cannot put a
			// previous row's photo into this view.
			pending.remove(view);
		} else if (showCached(view, photoId)) {
			pending.remove(view);
		} else {
			pending.put(view, photoId);
			if (loaderThread == null) {
				loaderThread = new PhotoLoaderThread(this, context.getContentResolver());
				loaderThread.start();
			}
			// requestLoad is called on every miss, but collectPending later takes only ids still
			// in state 0.
			loaderThread.requestLoad();
		}
	}

	/** True when the view shows the photo's final picture. */
	private boolean showCached(ImageView view, long photoId) {
		CacheSlot slot = cache.get(photoId);
		if (slot == null) {
			cache.put(photoId, new CacheSlot());
		} else if (slot.state == 2) {
			Bitmap bitmap = slot.cachedRef == null ? null : (Bitmap) slot.cachedRef.get();
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				return true;
			}
			if (slot.cachedRef == null) {
				view.setImageResource(defaultResource);
				return true;
			}
			// The bitmap was collected, so it is loaded again.
			slot.state = 0;
		}
		// States 0 and 1 land here: the default picture shows while the loader works.
		view.setImageResource(defaultResource);
		return false;
	}

	/** On the loader thread: marks the wanted photos as being loaded and hands out their ids. */
	static void collectPending(ContactPhotoManager owner, ArrayList ids, ArrayList keys) {
		ids.clear();
		keys.clear();
		// Several views may wait for one id. The state check claims the id only once, because the
		// first match sets it to 1.
		for (Long id : owner.pending.values()) {
			CacheSlot slot = owner.cache.get(id);
			if (slot != null && slot.state == 0) {
				slot.state = 1;
				ids.add(id);
				keys.add(String.valueOf(id));
			}
		}
	}

	/** On the loader thread: bytes is null for a row without a photo. */
	static void applyPhoto(ContactPhotoManager owner, Long id, byte[] bytes) {
		CacheSlot slot = new CacheSlot();
		if (bytes != null) {
			slot.cachedRef = new SoftReference<Bitmap>(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		}
		slot.state = 2;
		// A new slot replaces the old one rather than changing it, so collectPending never sees a
		// half-filled slot.
		owner.cache.put(id, slot);
	}

	/** Message 2, after each batch: shows what has been loaded and asks for the rest. */
	public boolean handleMessage(Message msg) {
		Iterator<Map.Entry<ImageView, Long>> it = pending.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<ImageView, Long> entry = it.next();
			// Views whose photo is shown, or whose row has no photo, leave the queue. Those still
			// waiting, or whose bitmap was collected, stay queued.
			if (showCached(entry.getKey(), entry.getValue())) {
				it.remove();
			}
		}
		// Views still waiting trigger another batch, so requests added while the last batch ran
		// are not lost.
		if (!pending.isEmpty()) {
			loaderThread.requestLoad();
		}
		return true;
	}

	/** Photos may have changed in the provider; they are loaded again when next shown. */
	void clear() {
		// Only the cache is emptied. Waiting views stay queued, and showCached gives their ids
		// fresh slots in state 0.
		cache.clear();
	}

	void stop() {
		if (loaderThread != null) {
			loaderThread.quit();
		}
	}
}
