/*
 * Adds nothing to NotificationListenerServiceBase; all behaviour lives in the base class.
 */
package jp.lorvevel.ringtone.papatto.app.service;

import base.NotificationListenerServiceBase;

public class NotificationListenerService extends NotificationListenerServiceBase {

}
