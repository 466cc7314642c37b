/*
 * An activity with an empty body; it sets no layout, so it opens an empty window.
 */
package com.galbenix.ui_cm.ui

import android.app.Activity

class SetPatternScreenActivity : Activity()
