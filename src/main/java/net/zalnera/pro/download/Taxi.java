/*
 * Holds shared Android Handlers as public static fields, one per named event; nothing here assigns
 * them, so each stays null until assigned.
 */
package net.zalnera.pro.download;

import android.os.Handler;

public class Taxi {
    public static Handler Pending, Warning, Progress, Error, Paused, Completed, ServiceStarted, ActionStartFromJob, DownloadActivityALive, handOne,
            CargoShipResponse, CargoShip, BrokenLinkResponse, AddTask, OfflineOpen, OfflinePlay, OpenInApp, ActionPause, ActionPauseAll, Delete,
            DeleteAll, ActionStart, ActionStartAll, UpdateAdapter, CargoShipStart, ClearList, ResetAdapter;
}
