/*
 * An activity with an empty body that sets no layout.
 */
package com.galbenix.ui_cm.video

import android.app.Activity

class VideoPlayActivity : Activity()
