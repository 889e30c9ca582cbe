package com.dralefen.passion;

import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler that builds one text report from the stack trace plus device and
 * firmware fields.
 */
final class CrashReporter
implements Thread.UncaughtExceptionHandler
{
  // The default handler before this one was made: the platform's, which ends the process.
  private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

  @Override
  public void uncaughtException( final Thread thread, final Throwable thrown )
  {
    // Get the exception report all in one buffer
    final StringWriter trace = new StringWriter();
    thrown.printStackTrace( new PrintWriter( trace ) );
    String reportData = trace.toString();

    // Get device build information
    String brand = Build.BRAND;
    String device = Build.DEVICE;
    String model = Build.MODEL;
    String buildId = Build.ID;
    String product = Build.PRODUCT;
    String versionRelease = android.os.Build.VERSION.RELEASE;
    String buildVers = android.os.Build.VERSION.INCREMENTAL;

    // Append device and firmware information to the stack trace
    reportData = "************ CAUSE OF ERROR ************\n\n"
        + reportData
        + "\n" + "************ DEVICE INFORMATION ***********\n"
        + "Brand: " + brand + "\n"
        + "Device: " + device + "\n"
        + "Model: " + model + "\n"
        + "Id: " + buildId + "\n"
        + "Product: " + product + "\n"
        + "\n" + "************ FIRMWARE ************\n"
        + "Release: " + versionRelease + "\n"
        + "Incremental: " + buildVers + "\n"
        ;
    ShowScheduler.log(null,"ExceptionHandler", "ExceptionHandler");
    // The report goes to ShowScheduler.log; then the previous handler ends the process as usual.
    ShowScheduler.log(null,"errorReport", reportData);
    if (previous != null) previous.uncaughtException(thread, thrown);
  }
}
