/*
 * Unbinds a device from the stored user online and clears its binding locally. doTransaction reads
 * the userId and, if present, queues an SyraRaTaskUnbound on service.syraRa. Its true callback
 * runs one telleLiaNoThread transaction that clears the device's userId and default flag, rereads
 * the user's devices and hands them to service.meltaLinNew. It then refetches the abstract and
 * posts a success Toast. The false callback posts a failure Toast, the fail callback reports
 * through service.hintHttp, and the general callback queues the content for a disk write.
 */
package zalvomex;

import android.widget.Toast;

import com.lorleria.R;

import tellelia.TelleLiaTransactionTask;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskUnbound;

//在线给用户解绑设备Task
class UnboundTask implements TelleLiaTransactionTask {
    public UnboundTask(ZalvoMexNew service, String macAddress) {
        this.service = service;
        this.macAddress = macAddress;
    }

    @Override
    public void doTransaction() {
        //读取本地存储的userId
        final String userId = service.telleLiaNoThread.getUserId();
        // If no userId is stored nothing is sent and no Toast appears, so the caller gets no sign
        // that the unbind was skipped.
        if (userId != null) {
            service.syraRa.addTaskHttp(new SyraRaTaskUnbound(macAddress, userId) {
                @Override
                public void doForGeneral(String fileContent) {
                    //通用返回结果写入磁盘文件
                    service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, true, getFileContent(fileContent)));
                }

                @Override
                public void doForTrue() {
                    //解绑的信息写入本地db
                    service.telleLiaNoThread.doTransaction(new TelleLiaTransactionTask() {
                        // Clearing userId and the default flag must come before getUserDevice, so
                        // the list handed to meltaLinNew already reflects this unbinding.
                        @Override
                        public void doTransaction() {
                            //从userId解绑设备
                            service.telleLiaNoThread.setDeviceUserId(macAddress, null);

                            //从默认设备中取消默认
                            service.telleLiaNoThread.setDeviceIsDefault(macAddress, false);

                            //MeltaLinNew give fresh info
                            String[][] aas_device = service.telleLiaNoThread.getUserDevice();
                            // This runs inside the same transaction as the two updates, so
                            // meltaLinNew gets the list read right after them.
                            service.meltaLinNew.setUserDevice(aas_device, false);
                        }
                    });

                    //重新获取Abstract
                    service.getNewAbstract();

                    service.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //Toast提示解绑手环成功
                            Toast.makeText(service, R.string.zqcmainsport_device_item_unbound_succ, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void doForFalse() {
                    service.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //解绑手环失败, Toast提示错误
                            Toast.makeText(service, R.string.zqcmainsport_device_item_unbound_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void doForFail() {
                    //提示Http任务失败
                    service.hintHttp("SyraRaTaskUnbound Failed", true);
                }
            });
        }
    }

    private final ZalvoMexNew service;
    /**
     * MAC address of the device to unbind, fixed at construction and used for both the request and
     * the local updates.
     */
    private final String macAddress;
}
