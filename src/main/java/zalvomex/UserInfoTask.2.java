/*
 * Fetches the stored user's profile online and saves it locally. doTransaction queues an
 * SyraRaTaskGetUserInfo only when a userId exists. Its true callback writes all the returned
 * fields with setUserProfile inside a telleLiaNoThread transaction and then calls
 * sendBroadcastUser, while a failure is reported through service.hintHttp.
 */
package zalvomex;

import tellelia.TelleLiaTransactionTask;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskGetUserInfo;

//在线获取用户信息Task
class UserInfoTask implements TelleLiaTransactionTask {
    public UserInfoTask(ZalvoMexNew service) {
        this.service = service;
    }

    @Override
    public void doTransaction() {
        //读取本地存储的userId
        final String userId = service.telleLiaNoThread.getUserId();
        // Without a userId no request is made and no user broadcast is sent.
        if (userId != null) {
            service.syraRa.addTaskHttp(new SyraRaTaskGetUserInfo(userId) {

                @Override
                public void doForGeneral(final String fileContent) {
                    //通用返回结果写入磁盘文件
                    service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, true, getFileContent(fileContent)));
                }

                @Override
                public void doForTrue(String birthday, String headImageUrl, String nickName, String sex, String phone,
                                      int stepTarget, int height, int weight, int creditTotal, double money, int useCredit) {
                    //读取到信息写入本地db
                    service.telleLiaNoThread.doTransaction(new TelleLiaTransactionTask() {
                        @Override
                        public void doTransaction() {
                            // setUserProfile takes the fields in a different order from doForTrue,
                            // for example height and weight before stepTarget; all three are int,
                            // so swapping them here would compile and silently store wrong values.
                            service.telleLiaNoThread.setUserProfile(userId, nickName, headImageUrl, sex, birthday,
                                    height, weight, stepTarget, phone, creditTotal, money, useCredit);
                        }
                    });
                    //发送GetUserInfo广播
                    service.sendBroadcastUser();
                }

                @Override
                public void doForFalse() {

                }

                @Override
                public void doForFail() {
                    //提示Http任务失败
                    service.hintHttp("SyraRaTaskGetUserInfo Failed", true);
                }
            });
        }
    }

    private final ZalvoMexNew service;
}
