package com.weldator.iosapp.kulauncher.notification;

/**
 * The type of NotificationTool.callback. It declares no methods.
 */
public interface ToolsHost {
}
