/*
 * Wraps an intent for the ringtone flow. The constructor copies the intent and picks up an
 * optional ringtone URI extra, parseUri fills provider, artist and name from a dynamic link's
 * query, and callers set target and source. The has checks tell the activity whether the intent
 * carries anything to load.
 */
package ringtone.intent;

import android.content.Intent;
import android.net.Uri;

import app.ringtone.MusicTrack;
import app.ringtone.RingtoneTarget;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class RingtoneIntent {

	private Intent mIntent;

	private final String providerKey = "provider";
	private final String artistKey = "art";
	private final String nameKey = "nam";

	private final String ringtoneUriKey = "RingtoneUri";

	private String ringtoneUri;
	private String provider;
	private String artist;
	private String name;
	private RingtoneTarget target;
	private MusicTrack source;
	@SuppressWarnings("unused")
	private PendingDynamicLinkData request;

	public RingtoneIntent(Intent intent) {
		reset();
		// The copy keeps later changes to the caller's intent out of this object.
		mIntent = new Intent(intent);

		if (mIntent.hasExtra(ringtoneUriKey)) {
			// Without the extra, ringtoneUri stays null from reset, so hasRingtoneUri returns
			// false.
			ringtoneUri = mIntent.getStringExtra(ringtoneUriKey);
		}
	}

	private void reset() {
		ringtoneUri = null;
		target = null;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public String getArtist() {
		return artist;
	}

	public String getProvider() {
		return provider;
	}

	public RingtoneTarget getTarget() {
		return target;
	}

	public String getName() {
		return name;
	}

	public MusicTrack getSource() {
		return source;
	}

	public String getRingtoneUri() {
		return ringtoneUri;
	}

	public boolean hasIntentData() {
		if (mIntent == null) {
			return false;
		}

		// Checks the data URI, not the extras.
		return mIntent.getData() != null;
	}

	public boolean hasTarget() {
		return target != null;
	}

	public boolean hasRingtoneUri() {
		return this.ringtoneUri != null;
	}

	public void parseUri(PendingDynamicLinkData request) {
		this.request = request;

		Uri uri = request.getLink();

		// A query key missing from the link leaves that field null.
		provider = uri.getQueryParameter(providerKey);
		artist = uri.getQueryParameter(artistKey);
		name = uri.getQueryParameter(nameKey);
	}

	public void setTarget(RingtoneTarget target) {
		this.target = target;
	}

	public void setSource(MusicTrack source) {
		this.source = source;
	}

}
