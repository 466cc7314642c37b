package com.galbenix.ui_cm.ui.user

import android.app.Activity

// Screens of the larger program whose content lies outside these files.
class SettingActivity : Activity()

class DownloadActivity : Activity()

class FeedbackActivity : Activity()

class NoticeActivity : Activity()

class ContactActivity : Activity()
