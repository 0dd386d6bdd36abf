package daldador.tithe;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The start: console lines reach the server and their feedback is printed. */
class StartTest {
    @Test
    void consoleLinesRunOnTheServer() {
        TestServer start = TestServer.start();
        String output = start.console("join Alice", "op Alice", "join Bob", "kill Bob", "tithe admin stats");
        assertTrue(output.contains("Bob has died"), output);
        assertTrue(output.contains("Waiting in limbo: 1"), output);
    }
}
