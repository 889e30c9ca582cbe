package com.dralefen.passion;

/**
 * Second name of ShowScheduler used by the device-enabled check; the static members are
 * ShowScheduler's own.
 */
class Globals extends ShowScheduler {}
