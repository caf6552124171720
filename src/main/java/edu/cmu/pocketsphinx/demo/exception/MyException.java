/*
 * Unchecked exception that carries only a message string.
 */
package edu.cmu.pocketsphinx.demo.exception;

public class MyException extends RuntimeException{

    public MyException(String message){
        super(message);
    }

}
