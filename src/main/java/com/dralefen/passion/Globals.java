package com.dralefen.passion;

/**
 * Second name of ShowScheduler used by the splash-time tasks and the settings screen; the static
 * members are ShowScheduler's own.
 */
class Globals extends ShowScheduler {}
