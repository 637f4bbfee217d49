package styleable;

import jp.lorvevel.ringtone.papatto.R;

/**
 * Attribute sets of the app's own views.
 */
public abstract class ViewStyleables {

    /**
     * VolumeControlView: 0 default volume, 1 max volume, 2 max icon, 3 min icon, 4 seek thumb,
     * 5 progress drawable.
     */
    public static final int[] volume_control = R.styleable.VolumeControlView;

    /**
     * RingtoneSquareView: 2 music text, 3 icon, 4 title text.
     */
    public static final int[] ringtone_square = R.styleable.RingtoneSquareView;
}
