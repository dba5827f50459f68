-- Stand-in Lua parser package: finds the stream urls in the stand-in site's exercise pages.
local page = require('page')

function can_parse(input)
	local url = page.field(input, "url")
	return tostring(url ~= nil and url:find("/v20/lightexercise/detail.aspx?id=", 1, true) ~= nil)
end

function parse_video(input)
	local body = page.fetch(page.field(input, "url"))
	local list = {}
	for url, vd in body:gmatch('"mediaUrl":"([^"]*)".-"vd":(%d+)') do
		list[#list + 1] = '{"url":' .. page.quote(url) .. ',"vd":' .. vd .. '}'
	end
	if #list == 0 then return '{"code":6,"msg":"no media on the page"}' end
	return '{"code":0,"list":[' .. table.concat(list, ",") .. ']}'
end
