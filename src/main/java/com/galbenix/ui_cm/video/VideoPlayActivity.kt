package com.galbenix.ui_cm.video

import android.app.Activity

// A screen of the larger program whose content lies outside these files; opened with extra "id".
class VideoPlayActivity : Activity()
