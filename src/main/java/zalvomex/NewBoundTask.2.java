/*
 * Binds a device, given by MAC address, to the stored user online and applies the result locally.
 * doTransaction queues an SyraRaTaskNewBound on service.syraRa only when a userId is stored. On a
 * true result, the device's owner and old-device flag are written in one telleLiaNoThread
 * transaction. The device then becomes the default, the abstract is refetched, a bound-new
 * broadcast goes out and a success Toast is posted. A false result posts a failure Toast, and a
 * failure is reported through service.hintHttp.
 */
package zalvomex;

import android.widget.Toast;

import com.lorleria.R;

import tellelia.TelleLiaTransactionTask;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskNewBound;

import galtabex.GaltaBexDic;

//在线给用户绑定新设备Task
class NewBoundTask implements TelleLiaTransactionTask {
    public NewBoundTask(ZalvoMexNew service, String macAddress) {
        this.service = service;
        this.macAddress = macAddress;
    }

    @Override
    public void doTransaction() {
        //读取本地存储的userId
        final String userId = service.telleLiaNoThread.getUserId();
        // A null userId skips the request entirely, so neither a Toast nor a bound-new broadcast
        // is produced.
        if (userId != null) {
            service.syraRa.addTaskHttp(new SyraRaTaskNewBound(macAddress, userId, "1.0.0") {
                @Override
                public void doForGeneral(String fileContent) {
                    //通用返回结果写入磁盘文件
                    service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, true, getFileContent(fileContent)));
                }

                @Override
                public void doForTrue(final int isOld) {
                    //读取到信息写入本地db
                    service.telleLiaNoThread.doTransaction(new TelleLiaTransactionTask() {
                        @Override
                        public void doTransaction() {
                            //绑定新设备进去数据库
                            service.telleLiaNoThread.setDeviceUserId(macAddress, userId);

                            //记录设备是否为旧设备
                            service.telleLiaNoThread.setDeviceIsOld(macAddress, isOld == 1);
                        }
                    });

                    //设首选设备为这个刚刚绑定成功的新设备
                    service.setDefaultDevice(macAddress);

                    //重新获取Abstract
                    service.getNewAbstract();

                    //发送绑定新设备成功广播
                    GaltaBexDic.sendBroadcastBoundNew(service, true, macAddress);

                    service.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //Toast提示绑定手环成功
                            Toast.makeText(service, R.string.zqcmainsport_device_boundnew_succ, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void doForFalse() {
                    service.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //绑定手环失败, Toast提示错误
                            Toast.makeText(service, R.string.zqcmainsport_device_boundnew_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void doForFail() {
                    //提示Http任务失败
                    service.hintHttp("SyraRaTaskNewBound Failed", true);
                }
            });
        }
    }

    private final ZalvoMexNew service;
    /**
     * MAC address fixed at construction; the same value is used for the request, the db rows, the
     * default device and the broadcast.
     */
    private final String macAddress;
}
