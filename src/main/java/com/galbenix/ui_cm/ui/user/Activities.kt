/*
 * Five activities with empty bodies; none sets a layout.
 */
package com.galbenix.ui_cm.ui.user

import android.app.Activity

class SettingActivity : Activity()

class DownloadActivity : Activity()

class FeedbackActivity : Activity()

class NoticeActivity : Activity()

class ContactActivity : Activity()
