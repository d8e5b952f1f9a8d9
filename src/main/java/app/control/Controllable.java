/*
 * Declares a start, pause and stop lifecycle with no shared state.
 */
package app.control;

public interface Controllable {

    void start();

    void pause();

    void stop();

}
