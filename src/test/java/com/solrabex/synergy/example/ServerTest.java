package com.solrabex.synergy.example;

import org.junit.After;
import org.junit.Before;

import standin.server.StandInServer;

/** A test of the app against the stand-in server: a fresh server on a free port for each test. */
public abstract class ServerTest {

    protected StandInServer server;

    @Before
    public void startStandInServer() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stopStandInServer() {
        server.stop();
    }
}
