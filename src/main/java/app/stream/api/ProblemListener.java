package app.stream.api;

import app.stream.ResponseInfo;

/**
 * Told each problem of the system or of a stream.
 */
public interface ProblemListener {
    void onProblem(ResponseInfo problem);
}
