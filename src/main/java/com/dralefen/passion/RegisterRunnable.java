/*
 * Starts a fresh RegisterTask for the given service each time it runs.
 */
package com.dralefen.passion;

class RegisterRunnable implements Runnable {

	final RegService				service;

	RegisterRunnable(RegService service) {
		this.service = service;
	}

	public void run() {
		new RegisterTask(this.service).execute();
	}

}
