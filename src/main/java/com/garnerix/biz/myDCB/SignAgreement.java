/*
 * Static pass-throughs that forward agreement sending, joining and replying unchanged to
 * SignAgreementServiceClient and return its reply string as is; no parsing or validation happens
 * here, so callers must interpret the result.
 */
package com.garnerix.biz.myDCB;

import com.garnerix.webService.SignAgreementServiceClient;

public class SignAgreement {
	public static String sendAgreement(String userMobile,String receiverMobile,String type,String terminal,String servicer){
            return SignAgreementServiceClient.sendAgreement(userMobile, receiverMobile, type, terminal, servicer);
        }
	
	public static String join(String userMobile,String id,int size){
            return SignAgreementServiceClient.join(userMobile, id, size);
        }
	
	public static String reply(String id,String content,String terminal){
            return SignAgreementServiceClient.reply(id, content, terminal);
        }
}
