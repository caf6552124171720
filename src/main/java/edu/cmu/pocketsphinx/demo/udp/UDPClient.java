/*
 * Keeps a UDP heartbeat with a fixed host: every six seconds heart() sends an empty datagram and
 * waits for a reply. A timeout posts a dialog through the handler, which stops the loop and, once
 * confirmed, calls ActivityController.finishAll. Other I/O errors just wait for the next round.
 * heart() sleeps and blocks on the network, so it needs a thread of its own.
 */
package edu.cmu.pocketsphinx.demo.udp;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import edu.cmu.pocketsphinx.demo.constants.RedisConstant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class UDPClient {

    /**
     * Milliseconds slept before each send, so the first heartbeat goes out about 6 s after heart()
     * starts.
     */
    final int HeartTime = 6000;
    Handler handler;
    Context context;

    public UDPClient(Handler handler, Context mContext) {
        this.handler = handler;
        this.context = mContext;
    }

    /**
     * Read only at the top of each round, so clearing it takes effect after the current round
     * ends.
     */
    boolean isRunning = true;

    // 心跳循环：定时向服务器发包，收不到回应则提示重新登录
    public void heart() {
        DatagramSocket clientSocket = null;
        while (isRunning) {
            Log.e("heart", "心跳循环开始");
            try {
                Thread.sleep(HeartTime);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends heart() with a RuntimeException.
                throw new RuntimeException(e);
            }
            try {
                clientSocket = new DatagramSocket();
                InetAddress IPAddress = InetAddress.getByName("heartbeat.example");
                byte[] sendData = new byte[0];
                DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length,
                        IPAddress, RedisConstant.PORT);
                System.out.println("开始发送");
                clientSocket.send(sendPacket);

                // Any reply bytes beyond 128 are discarded by receive.
                byte[] receiveData = new byte[128];
                DatagramPacket datagramPacket1 = new DatagramPacket(
                        receiveData, receiveData.length, IPAddress, RedisConstant.PORT);

                //设置超时的时间
                clientSocket.setSoTimeout(RedisConstant.SO_TIME_OUT);
                // Throws SocketTimeoutException if nothing arrives within SO_TIME_OUT, which leads to
                // the logout dialog.
                clientSocket.receive(datagramPacket1);
                System.out.println(datagramPacket1.getAddress());
                byte[] data = datagramPacket1.getData();
                // getLength gives the received size, so only the reply bytes are decoded, not the
                // whole 128-byte buffer.
                String data2 = new String(data, 0, datagramPacket1.getLength(), StandardCharsets.UTF_8);
                System.out.println("data=" + data2);
                System.out.println("datagramPacket1.getLength()=" + datagramPacket1.getLength());
                System.out.println("data1.length=" + data.length);
                System.out.println("port=" + datagramPacket1.getPort());

            } catch (SocketTimeoutException e) {
                System.out.println("捕获到超时异常" + e);
                // Dialogs must be shown from the UI thread, so the work is posted to the handler.
                handler.post(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("与服务器失去连接，请尝试重新登录.." );
                    isRunning=false;
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityController.finishAll();
                        }
                    });
                    builder.create().show();

                });
            } catch (IOException e) {
                // Any other I/O failure, such as a DNS lookup failure, is passing: the next round
                // tries again.
                System.out.println("心跳发送失败" + e);
            } finally {
                // If socket creation fails, clientSocket still holds the previous round's closed
                // socket; closing it again does nothing.
                if (clientSocket != null) {
                    clientSocket.close();
                }
            }

        }
    }
}
