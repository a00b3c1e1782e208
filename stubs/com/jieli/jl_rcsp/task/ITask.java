package com.jieli.jl_rcsp.task;

/**
 * Stand-in for the chip SDK's task type (not served).
 */
public interface ITask {
}
