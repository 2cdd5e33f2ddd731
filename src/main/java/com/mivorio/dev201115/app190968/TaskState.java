/*
 * Plain enum: the five constants carry no data and no behaviour.
 */
package com.mivorio.dev201115.app190968;

/**
 * Where one load, save or expansion of a playlist stands.
 */
enum TaskState
{
    PENDING, RUNNING, DONE, ERROR, CANCELLED
}
