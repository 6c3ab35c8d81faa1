/*
 * Stand-in for the ad library's resource class. The app's code reaches some of its own resources
 * through these names; each maps to the app's resource of the type that the call needs.
 */
package com.aiming.mdt;

public final class R {
    /** Layouts of the main, crop, eraser and feather screens. */
    public static final class color {
        public static final int background_material_dark = com.backgroundcut.editor.studio.R.layout.activity_main;
        public static final int accent_material_light = com.backgroundcut.editor.studio.R.layout.activity_crop;
        public static final int background_floating_material_dark = com.backgroundcut.editor.studio.R.layout.activity_eraser;
        public static final int background_floating_material_light = com.backgroundcut.editor.studio.R.layout.activity_feather;
    }

    /** Bright and dark backgrounds behind the image, and the background button's icon in each state. */
    public static final class attr {
        public static final int fontProviderAuthority = com.backgroundcut.editor.studio.R.drawable.background_bright;
        public static final int fontProviderCerts = com.backgroundcut.editor.studio.R.drawable.background_dark;
        public static final int fastScrollVerticalTrackDrawable = com.backgroundcut.editor.studio.R.drawable.icon_bright;
        public static final int fastScrollVerticalThumbDrawable = com.backgroundcut.editor.studio.R.drawable.icon_dark;
    }

    /** Enter and exit animations when the crop screen closes. */
    public static final class drawable {
        public static final int abc_btn_check_material = com.backgroundcut.editor.studio.R.anim.close_enter;
        public static final int abc_btn_colored_material = com.backgroundcut.editor.studio.R.anim.close_exit;
    }
}
