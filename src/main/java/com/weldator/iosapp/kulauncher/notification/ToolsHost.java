package com.weldator.iosapp.kulauncher.notification;

/**
 * The type of NotificationTool.host. It declares no methods.
 */
public interface ToolsHost {
}
