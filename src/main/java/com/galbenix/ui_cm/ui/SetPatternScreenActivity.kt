package com.galbenix.ui_cm.ui

import android.app.Activity

// A screen of the larger program whose content lies outside these files.
class SetPatternScreenActivity : Activity()
