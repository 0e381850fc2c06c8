package net.eltaria

import id.s_2
import id.x_2
import java.io.IOException
import logging.Logger
import nd.f_2

class SpecialCallServerStub:s_2 {

    private val loggerLazy = lazy<Logger?> {
        null
    }

    private val logger: Logger?
        get() = loggerLazy.value

    var serverHost = ""

    @Throws(IOException::class)
    override fun a(chain: s_2.a_2): x_2 {

        // The request is read from the chain before proceeding so the log lines can show its url,
        // host and headers.
        val nowRequest = (chain as f_2).f

        val attachInfo = attachInfo(nowRequest)



        logger?.d("SpecialCallServerStub", "request online : url:${nowRequest.b},\n ", null)
        logger?.d("SpecialCallServerStub", "request online:host${nowRequest.b.e} \n headers ${nowRequest.d}", null)

        try {
            val originResponse = (chain as f_2).b(nowRequest)
            // serverHost is passed through to execute() as it stands; it is empty until a caller
            // sets it.
            val response = originResponse.execute(serverHost)
            logger?.d("SpecialCallServerStub", "response online : code:${response.e} ,url:${nowRequest.b}", null)
            logger?.d("SpecialCallServerStub","response online: host:${nowRequest.b.e},headers:${response.g}", null)
            return response
        }catch (throwable:Throwable){
            logger?.e("SpecialCallServerStub","call server failed",throwable)
            throw throwable
        }
    }
}
